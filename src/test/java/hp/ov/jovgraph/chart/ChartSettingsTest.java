/*
 * Starts a page with two charts set up by chart.*.N parameters. It checks chart types, series
 * selection, titles, grid, legend, axes and placement. It then moves a series and paints a legend
 * by hand into an image to see that its label is drawn.
 */
package hp.ov.jovgraph.chart;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hp.ov.jovgraph.Page;
import hp.ov.jovgraph.transform.TransformPipeline;

import java.awt.Color;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Job 7: chart settings from the page reach the chart and its renderer. */
public class ChartSettingsTest {

    static JCChartViewRenderer renderer(Page page, int chart) {
        return (JCChartViewRenderer) page.view(chart).renderer;
    }

    @Test
    public void settingsReachTheCharts() throws Exception {
        // chart.seriesList.2 mixes an unknown name, a name and a series number in an unclosed
        // list, and the test expects cpu and series 3, net, to be picked. units gives chart 2 its
        // y title, since that chart has no ylabel.
        Page page = Page.start("source.type.1", "xy", "source.data.1", "0,1,cpu\n1,3,cpu\n0,2,disk\n1,1,disk\n0,3,net\n1,2,net\n",
                               "chart.name.1", "one", "chart.type.1", "Bar-stacked", "chart.header.1", "head",
                               "chart.footer.1", "foot", "chart.xlabel.1", "time", "chart.ylabel.1", "load",
                               "chart.showGrid.1", "false", "chart.showLegend.1", "false", "chart.position.1", "1,2",
                               "chart.name.2", "two", "chart.type.2", "Area", "chart.seriesList.2", "[oops, cpu, 3",
                               "units", "percent", "chart.showAxis.2", "false", "chart.position.2", "1,1");
        try {
            waitFor("the series", () -> page.chart(1).getNumSeries() == 3 && page.chart(2).getNumSeries() == 2);
            Chart one = page.chart(1), two = page.chart(2);
            // Bar-stacked splits into the BAR base type and a stacked property.
            assertEquals(Chart.BAR, one.baseType());
            assertTrue(one.getProperty("stacked").boolVal());
            assertEquals(Chart.AREA, two.baseType());
            assertEquals("cpu", two.getSeries(0).getSeriesInfo().name());
            assertEquals("net", two.getSeries(1).getSeriesInfo().name());

            JCChartViewRenderer r1 = renderer(page, 1), r2 = renderer(page, 2);
            assertTrue(r1.jcchart.getHeader().getIsShowing());
            assertEquals("head", r1.jcchart.getHeader().getText());
            assertEquals("foot", r1.jcchart.getFooter().getText());
            assertEquals("time", r1.xaxis.getTitle().getText());
            assertEquals("load", r1.yaxis.getTitle().getText());
            assertFalse(r1.xaxis.getGridIsShowing());
            assertFalse(r1.legend.isVisible());
            assertTrue(r1.xaxis.getIsShowing());
            // Without chart.header.2 the header stays hidden, while grid and legend keep their
            // shown defaults on chart 2.
            assertFalse(r2.jcchart.getHeader().getIsShowing());
            assertEquals("percent", r2.yaxis.getTitle().getText());
            assertTrue(r2.xaxis.getGridIsShowing());
            assertTrue(r2.legend.isVisible());
            assertFalse(r2.yaxis.getIsShowing());

            ChartView v1 = page.view(1);
            // chart.position.1 of 1,2 is row 1, column 2, so chart 2 at 1,1 lies to its left.
            assertEquals(1, v1.getRow());
            assertEquals(2, v1.getColumn());
            assertTrue(page.view(2).getX() < v1.getX());

            // Moves net from index 2 to the front; each chart series is a TransformPipeline whose
            // input is the raw series at the same index.
            one.moveSeries(one.getSeries(2), 0);                    // a pipeline names its series
            assertEquals("net", one.getSeries(0).getSeriesInfo().name());
            assertSame(((TransformPipeline) one.getSeries(0)).getInput(), one.getRawSeries(0));

            ChartLegend legend = new ChartLegend();                 // a label that fits inside the insets
            legend.addEntry(two.getSeries(0).getSeriesInfo());
            legend.setInsets(new Insets(10, 10, 10, 10));
            legend.setBackground(Color.white);
            legend.setForeground(Color.black);
            BufferedImage img = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
            // Layout runs first so bounds hold the label size, which then sizes the legend with 10
            // pixels on each side for the insets.
            legend.doLayout(img.getGraphics());
            legend.setSize(legend.bounds.width + 20, legend.bounds.height + 20);
            legend.paint(img.getGraphics());
            boolean drawn = false;
            // Scans the middle row of the area inside the insets for any pixel that is not white.
            for (int x = 10; x < 10 + legend.bounds.width; x++)
                drawn |= img.getRGB(x, 10 + legend.bounds.height / 2) != Color.white.getRGB();
            assertTrue(drawn);
        } finally {
            page.close();
        }
    }
}
