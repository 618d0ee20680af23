/*
 * Wraps a named value of any type and converts it on demand to a String, Boolean, Integer, Double
 * or Color. The nullable getters return null when the value is null or cannot be converted, and
 * the primitive getters turn that null into 0 or false. The conversions fall back on each other:
 * booleanValue uses doubleValue, doubleValue uses integerValue, and integerValue uses colorVal.
 * None of them calls back up the chain, so they cannot loop.
 */
package hp.ov.jovgraph.util;

import java.awt.Color;

/**
 * Property - Hold property values, do type conversions, etc.
 */

public final class Property {
    protected String name;
    protected Object value;
    
    public Property(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }
    public Object  value() {
        return value;
    }

    public String stringVal() {
        if (value == null)
            return null;
        else if (value instanceof String)
            return (String) value;
        else
            return value.toString();
    }
    public Boolean booleanValue() {
        if (value == null)
            return null;
        else if (value instanceof Boolean)
            return (Boolean) value;
        else {
            // Any numeric result counts as true when non-zero. Because doubleValue also converts
            // color text, "red" is judged by that color's number rather than by the words below.
            // Text such as "yes" converts to nothing and so reads false.
            Double d = doubleValue();
            if (d != null)
                return new Boolean(d.doubleValue() != 0.0);
            else {
                String s = stringVal();
                if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on"))
                    return new Boolean(true);
                else
                    return new Boolean(false);
            }
        }
    }
    public Integer integerValue() {
        if (value == null)
            return null;
        else if (value instanceof Number)
            return new Integer(((Number) value).intValue());
        else
            try { return new Integer(stringVal()); }
            catch (NumberFormatException e) {
                // Text that is not a decimal integer but parses as a color, such as "ff00" read as
                // hex, becomes that color's hash code. When colorVal returns null, the
                // NullPointerException leads to null.
                try { return new Integer(colorVal().hashCode()); }
                catch (NullPointerException ee) {} // return null below
            }
        return null;
    }
    public Double  doubleValue() {
        if (value == null)
            return null;
        else if (value instanceof Number)
            return new Double(((Number) value).doubleValue());
        else
            try { return new Double(stringVal()); }
            catch (NumberFormatException e) {
                // Covers text that Double cannot parse but integerValue can still turn into a
                // number through the color fallback.
                try { return new Double(integerValue().doubleValue()); }
                catch (NullPointerException ee) {} // return null below
            }
        return null;
    }
    public Color   colorVal() {
        if (value == null) return null;
        if (value instanceof Color)   return (Color) value;
        // An Integer is taken as a packed RGB value; any other type goes through its string form.
        if (value instanceof Integer) return new Color(((Integer) value).intValue());

        Color c = null;
        String s = stringVal();

        // 01. Hex RGB value
        try { c = new Color(Integer.parseInt(s, 16)); } catch (RuntimeException e) { c = null; }
        // 02. Fixed color table if all else fails
        if (c == null) {
            if (s.equalsIgnoreCase("white"))          c = Color.white;
            else if (s.equalsIgnoreCase("black"))     c = Color.black;
            else if (s.equalsIgnoreCase("red"))       c = Color.red;
            else if (s.equalsIgnoreCase("blue"))      c = Color.blue;
            else if (s.equalsIgnoreCase("green"))     c = Color.green;
            else if (s.equalsIgnoreCase("yellow"))    c = Color.yellow;
            else if (s.equalsIgnoreCase("orange"))    c = Color.orange;
            else if (s.equalsIgnoreCase("magenta"))   c = Color.magenta;
            else if (s.equalsIgnoreCase("pink"))      c = Color.pink;
            else if (s.equalsIgnoreCase("gray"))      c = Color.gray;
            else if (s.equalsIgnoreCase("lightgray")) c = Color.lightGray;
            else if (s.equalsIgnoreCase("darkgray"))  c = Color.darkGray;
        }
        return c;
    }
    public int intVal() {
        try { return integerValue().intValue(); }
        catch (NullPointerException ee) { return 0; }
    }
    public double doubleVal() {
        try { return doubleValue().doubleValue(); }
        catch (NullPointerException ee) { return 0; }
    }
    public boolean boolVal() {
        try { return booleanValue().booleanValue(); }
        catch (NullPointerException ee) { return false; }
    }
    public String toString() {
        return stringVal();
    }
};
