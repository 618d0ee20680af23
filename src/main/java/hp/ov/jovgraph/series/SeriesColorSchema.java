package hp.ov.jovgraph.series;

import java.awt.Color;

/********************************************************************
 * Creates distinguishable data colors for plotting
 */

public final class SeriesColorSchema {

	protected Color bgColor;
	protected int maxColors;

	protected int numColors;
	protected Color [] colors;

	protected boolean repeat;
	protected int next;
	protected int nextBase;

	protected String [] baseColors;

	// adapted to black background

	protected static String [] baseBlack = {
		"255   0   0",  //  red
		"  0 255   0",  //  lime green
		" 20 140 255",  //  blue
		"255 255   0",  //  yellow
		"255   0 255",  //  pink
			"  0 255 255",  //  cyan

			"156  62 206",  //  purple
		"255 135   0",  //  orange
		"239 132 239",
		"233 150 122",  //  dark salmon
		" 50 216  56",  //  dark green
			"197  72 155",

			"255 114  86",  //  orange red
		"255 181 197",
		"222 184 135",
		"216 191 216",  //  thistle
		"239 223 132",
			"255 140   0",

			"245 222 179",  //  wheat
			"148   0 211",  //  dark violet
		"255  20 147",  //  deep pink
		"184 134  11",  //  dark golden rod
		"173 255  47",  //  green yellow
			"  0 206 209",  //  dark turquoise

			"143 188 143",  //  dark sea green
	};

	// adapted to white background

	protected static String [] baseWhite = {
		"  0   0 255",  //  blue
		"255   0   0",  //  red
		" 20 200  20",  //  green
		"255   0 255",  //  magenta
		"156  62 206",  //  purple
		"255 135   0",  //  orange

			"239 132 239",
		"189 183 107",  //  dark khaki
		"233 150 122",  //  dark salmon
		" 50 216  56",  //  dark green
			"197  72 155",
			"255 114  86",  //  orange red

			"218 170   0",  //  dark yellow
		"255 181 197",
		"222 184 135",
		"216 191 216",  //  thistle
		"239 223 132",
		"255 140   0",

			"245 222 179",  //  wheat
			"148   0 211",  //  dark violet
		"255  20 147",  //  deep pink
		"184 134  11",  //  dark golden rod
		"173 255  47",  //  green yellow
		"  0 206 209",  //  dark turquoise

			"143 188 143",  //  dark sea green
	};

	protected int [] baseColorCounts;

	/**
	 * bgColor must be non-null. maxColors fixes the size of the color cache.
	 */
	public SeriesColorSchema(Color bgColor,
			int maxColors,
			boolean repeat) {
		this.bgColor = bgColor;
		this.maxColors = maxColors;
		this.repeat = repeat;
		numColors = 0;
		colors = new Color[this.maxColors];
		next = 0;
		nextBase = 0;

		// detect background brightness (by HSB)
		baseColors = baseColors(this.bgColor);
		baseColorCounts = new int[baseColors.length];
	}
	public int maxColors() { return maxColors; }
	public int numColors() { return numColors; }
	public boolean repeatColors() { return repeat; }

	public Color getColor(int i) {
		if (i >= maxColors) return null;
		// Generates colors in order until index i exists. Returns null if generation runs out
		// first.
		while ( numColors <= i	&&	nextColor() != null) {
		}
		return

				numColors <= i ? null : colors[i];
	}

	public Color nextColor() {

		Color c = null;

		if (next < numColors) {
			c = colors[next++];
		} else if (numColors < maxColors) { // can generate one
			c = generateNextColor();
			next = numColors;
		} else { // used all
			// repeat is cleared during the recursive call so that an empty cache cannot recurse
			// without end.
			if (repeat) { // repeat this color schema. Avoid endless recursion!
				repeat = false;
				next = 0;
				c = nextColor();
				repeat = true;
			}
		}
		return c;
	}

	private Color generateNextColor() {
		Color base = null;
		Color ref = null;
		int count = 0;
		// At most four passes over the base table. Each visit bumps that entry's count. From the
		// second visit on, odd counts take a darker variant and even counts a brighter one (1: one
		// darker(), 2: one brighter(), 3: two darker()). The entry is skipped when the variant is
		// too close to it.
		for (int dummy=0; dummy < baseColors.length*4; dummy++) {
			base = baseColor(nextBase);

			if (base != null) {
				ref = base;
				if (baseColorCounts[nextBase] > 0) {
					// try to adapt brightness to hues
					count = baseColorCounts[nextBase];
					if (count % 2 == 0) {
						for (int i = 0; i < (count/2) ; i++) { ref = ref.brighter(); }
					} else {
						for (int i = 0; i < ((count+1)/2) ; i++) { ref = ref.darker(); }
					}
					base = differentiable(ref, base) ? ref : null;
				}
			}

			// Entries too close to the background are skipped.
			if (isValid(base)) {
				colors[numColors++] = base;
			} else {
				base = null;
			}

			baseColorCounts[nextBase]++;
			// Pre-increments, then wraps to 0 after the last table entry.
			nextBase = ++nextBase % baseColors.length;
			if (base != null) break;
		}
		return base;
	}

	// a color is valid if it can be told apart from the background
	public boolean isValid(Color test) {
		if (test == null) return false;
		return differentiable(bgColor, test);
	}

	// two colors are differentiable if their RGB distance is large enough
	public static boolean differentiable(Color a, Color b) 
	{
		if (a == null || b == null) return true;
		if (a.equals(b)) return false;	// same color
		// A sum of channel differences under 60 counts as the same color: (255,0,0) and (230,20,0)
		// differ by 45.
		if (Math.abs(a.getRed()-b.getRed()) + Math.abs(a.getGreen()-b.getGreen()) + Math.abs(a.getBlue()-b.getBlue() ) < 60 )
			return false; 
		return true;
	}

	protected static String [] baseColors(Color bgColor) {
		// HSB brightness is the largest channel divided by 255. Mid gray (128,128,128) gives about
		// 0.502 and picks the white-background table.
		if (Color.RGBtoHSB(bgColor.getRed(),
				bgColor.getGreen(),
				bgColor.getBlue(),
				null) [2] <= 0.5){
		
		
			return baseBlack;
		} else {
			return baseWhite;
		}
	}

	/** Returns the color for a given id */
	protected Color baseColor(int i) {
		try {
			// Entries are fixed-width "RRR GGG BBB" with space padding; each field is cut out by
			// column and trimmed.
			String rgb = baseColors[i % baseColors.length];
			int r = Integer.parseInt(rgb.substring(0,3).trim());
			int g = Integer.parseInt(rgb.substring(4,7).trim());
			int b = Integer.parseInt(rgb.substring(8,11).trim());
			return new Color(r,g,b);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
	}


}
