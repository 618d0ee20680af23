/*
 * Checks transforms given on a page through series.transform, series.transform.N and transform.N.
 * It also unit-checks AbsValTransform, a TimeQuantizedTransform under a ScaledTransform, and
 * TransformPipeline stages. Page tests poll until data has passed through the transforms. Each
 * expected value is the expression applied by hand to the source rows.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.list;
import static hp.ov.jovgraph.Page.values;
import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import hp.ov.jovgraph.chart.Chart;
import hp.ov.jovgraph.chart.ZoomJCChart;
import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.transform.AbsValTransform;
import hp.ov.jovgraph.transform.ScaledTransform;
import hp.ov.jovgraph.transform.TimeQuantizedTransform;
import hp.ov.jovgraph.transform.TransformPipeline;

import java.util.List;

import jclass.chart.JCAxis;

import org.junit.Test;

/** Job 14: implicit (series.transform) and explicit (transform.N) transforms on a page. */
public class TransformTest {

    @Test
    public void implicitTransformDoublesInterleavedSeries() throws Exception {
        // Rows alternate names a and b; the plain series.transform applies to both.
        Page page = Page.start("source.type.1", "xy", "series.transform", "scale($, 2)",
                               "source.data.1", "0,1,a\n0,10,b\n1,2,a\n1,20,b\n2,3,a\n2,30,b\n");
        try {
            Chart chart = page.chart(1);
            waitFor("both series", () -> chart.getNumSeries() == 2
                    && chart.getSeries(0).size() == 3 && chart.getSeries(1).size() == 3);
            assertEquals(list(2, 4, 6), values(chart.getSeries(0)));
            assertEquals(list(20, 40, 60), values(chart.getSeries(1)));
            // The raw series keeps the values from before scaling.
            assertEquals(list(1, 2, 3), values(page.applet.seriesMgr.getRawSeriesByName("a")));
        } finally {
            page.close();
        }
    }

    @Test
    public void perSeriesTransformWinsOverThePlainOne() throws Exception {
        // Series 1 and 2 have their own transforms, and series 3 falls back to the plain one.
        Page page = Page.start("source.type.1", "xy", "series.transform", "scale($, 3)",
                               "series.transform.1", "scale($, 10)", "series.transform.2", "abs($)",
                               "source.data.1", "0,-2,a\n0,-4,b\n0,1,c\n1,3,a\n1,5,b\n1,2,c\n");
        try {
            waitFor("three series", () -> page.applet.seriesMgr.getSeriesByNumber(3).size() == 2);
            // a: -2 and 3 times 10 give -20 and 30. b: abs of -4 and 5 gives 4 and 5. c: 1 and 2
            // times 3 give 3 and 6.
            assertEquals(list(-20, 30), values(page.applet.seriesMgr.getSeriesByNumber(1)));
            assertEquals(list(4, 5), values(page.applet.seriesMgr.getSeriesByNumber(2)));
            assertEquals(list(3, 6), values(page.applet.seriesMgr.getSeriesByNumber(3)));
        } finally {
            page.close();
        }
    }

    @Test
    public void averageOfAPointTransformFollowsItsInput() throws Exception {
        DataSeries b = new DataSeries(null);
        AbsValTransform abs = new AbsValTransform();
        abs.addOperand(b);
        // The average over no points is 0.0.
        assertEquals(0.0, abs.avgValue());
        // Points at x 1..4 with y -1..-4 have absolute values 1, 2, 3, 4, averaging 2.5 with no
        // explicit recompute.
        for (int i = 1; i <= 4; i++)
            b.addPoint(i, -i);
        assertEquals(2.5, abs.avgValue());
    }

    @Test
    public void quantizedSeriesStartsEmptyAndTakesEachPointOnce() throws Exception {
        DataSeries mem = new DataSeries(null);
        TimeQuantizedTransform quantized = new TimeQuantizedTransform(mem, 10);
        ScaledTransform doubled = new ScaledTransform(quantized, 2);
        // Computing over an empty input leaves the output empty.
        doubled.computeTransform();
        assertEquals(0, doubled.size());

        for (int i = 0; i <= 10; i++)
            mem.addPoint(2000 + i, i);
        // Buckets end at each multiple of 10: 2000 holds only 0, and 2010 holds 2001 to 2010 with
        // values 1 to 10, averaging 5.5.
        quantized.setResolution(10);                    // a rebuild takes all points
        assertEquals(list(0, 5.5), values(quantized));
        // Replaying the event for index 10 must not add that point a second time.
        quantized.seriesEvent(new SeriesEvent(mem, SeriesEvent.ADD_POINT, 10));   // the last point's event, late
        assertEquals(list(0, 5.5), values(quantized));
    }

    @Test
    public void nestedTransformsOverABatchOfPointsAreDrawn() throws Exception {
        StringBuilder data = new StringBuilder();
        double[] cpu = {0.1, 0.3, 0.2, 0.4, 0.5, 0.1, 0.2, 0.3, 0.6};
        for (int i = 0; i < cpu.length; i++)
            data.append(1000000000 + 20 * i).append(',').append(cpu[i]).append(",cpu\n");
        Page page = Page.start("source.type.1", "time", "source.data.1", data.toString(),
                               "series.transform", "scale($, 1)", "transform.1", "quantize(scale($cpu, 100), 60)");
        try {
            // The explicit transform.1 appears as series number 201.
            waitFor("series 201", () -> page.applet.seriesMgr.getSeriesByNumber(201).size() == 4);
            List<Double> quantized = values(page.applet.seriesMgr.getSeriesByNumber(201));
            // Scaled by 100 and put in 60 s buckets ending at each position: 10 alone; 30, 20, 40
            // average 30; 50, 10, 20 average 80/3; 30, 60 average 45.
            assertEquals(list(10, 30, 80.0 / 3, 45), quantized.subList(0, 4));
            JCAxis x = Page.find(page.view(1), ZoomJCChart.class).getChartArea().getXAxis(0);
            // The last bucket ends at 1000000180, past the last raw point at 1000000160, and the
            // axis must reach it.
            waitFor("the x axis over the data", () -> x.getMin() == 1000000000 && x.getMax() == 1000000180);
        } finally {
            page.close();
        }
    }

    @Test
    public void explicitTransformAppearsAsSeries201() throws Exception {
        // $1 names series 1 by number, since these rows carry no name.
        Page page = Page.start("source.type.1", "xy", "transform.1", "abs($1)",
                               "source.data.1", "0,-1\n1,-3\n2,2\n");
        try {
            waitFor("series 201", () -> page.applet.seriesMgr.getSeriesByNumber(201).size() == 3);
            DataSeries abs = page.applet.seriesMgr.getSeriesByNumber(201);
            // The transform series takes its expression as its name.
            assertEquals("abs($1)", abs.getSeriesInfo().name());
            assertEquals(list(1, 3, 2), values(abs));
            // The chart shows both the raw series and the transform.
            waitFor("both in the chart", () -> page.chart(1).getNumSeries() == 2);
        } finally {
            page.close();
        }
    }

    @Test
    public void failingTransformReportsItsErrorAndTheRawSeriesIsStillDrawn() throws Exception {
        // A resolution of 0 makes quantizing fail with ArithmeticException.
        Page page = Page.start("source.type.1", "xy", "transform.1", "quantize($b, 0)",
                               "source.data.1", "0,1,b\n1,-2,b\n2,3,b\n");
        try {
            waitFor("the error", () -> page.messages().contains("ERROR: Calculation of the data series "
                    + "'quantize($b, 0)' failed with the following Exception:\njava.lang.ArithmeticException"));
            // The raw series b stays drawn despite the failed transform.
            waitFor("b drawn", () -> page.chart(1).getSeries(0).size() == 3);
        } finally {
            page.close();
        }
    }

    @Test
    public void pipelineStagesKeepTheirTransforms() {
        TransformPipeline p = new TransformPipeline(3);
        ScaledTransform first = new ScaledTransform(), before = new ScaledTransform(), last = new ScaledTransform();
        p.addToStage(first, 0);
        p.addToStage(last, 2);                          // stage 1 between them is empty
        // Inserting at index 0 pushes first to index 1 within stage 0.
        p.insertInStage(before, 0, 0);
        assertSame(before, p.getFromStage(0, 0));
        assertSame(first, p.getFromStage(0, 1));
        assertSame(last, p.getFromStage(2, 0));
        // An empty stage answers null rather than throwing.
        assertNull(p.getFromStage(1, 0));
    }
}
