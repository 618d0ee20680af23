/*
 * Chains transforms so that each reads the one before it and the first reads the input series; the
 * pipeline itself serves the data of the last one. The transforms sit in one list, xforms, which
 * is split into ordered stages whose index bounds are kept in stageStart and stageEnd. Adding or
 * removing transforms only edits the list and sets needsRecalc. The next data accessor then calls
 * recalc, which rewires the operands, picks the tail, moves the listener onto it and fires
 * FORCE_REDRAW. After that, events from the tail are re-fired with the pipeline as their source.
 */
package hp.ov.jovgraph.transform;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.DataTransform;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.series.SeriesListener;
import hp.ov.jovgraph.series.TooManyOperandsException;

import java.util.Vector;

/**
 * This is a derived class--it can take in at least one transform input, and
 * includes a transform of all components.  It's meant for chain-following
 * convenience.
 */

public class TransformPipeline extends DataSeries implements SeriesListener {

    /**
     * Inclusive index range of each stage within xforms, with both bounds -1 for an empty stage;
     * non-empty stages follow each other in stage order with no gap, and insertInStage and
     * removeTransform keep this by shifting later bounds.
     */
    protected int[] stageStart, stageEnd;
    protected Vector xforms;
    protected DataTransform head;
    /**
     * The series that data accessors delegate to and that the pipeline listens to: the last
     * transform, or the input when there is none.
     */
    protected DataSeries tail;
    protected DataSeries input;
    /**
     * True only while recalc runs; it stops a nested recalc and keeps events fired during rewiring
     * from being forwarded.
     */
    protected boolean recalcing;

    public TransformPipeline() {
        this(1);
    }

    public TransformPipeline(int stages) {

        super();

        // A count below one is raised to one, so stage 0 always exists.
        if (stages < 1) stages = 1;

        stageStart = new int[stages];
        stageEnd = new int[stages];

        for (int i = 0; i < stages; i++)
            stageStart[i] = stageEnd[i] = -1;

        xforms = new Vector();

        head = null;
        tail = null;
        input = null;

        needsRecalc = true;
        recalcing = false;

    }

    public synchronized void setInput(DataSeries src) {
        input = src;
        needsRecalc = true;
    }

    public synchronized DataSeries getInput() {
        return input;
    }

    public synchronized int numStages() {
        return stageStart.length;
    }

    public synchronized DataTransform getHead() {

        if (needsRecalc)
            recalc();

        try {
            return (DataTransform)xforms.elementAt(0);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            return null;
        }

    }

    /**
     * An empty stage has start -1, and an unknown stage number has no slot; both end in
     * ArrayIndexOutOfBoundsException and give null.
     */
    public synchronized DataTransform getHead(int stage) {

        if (needsRecalc)
            recalc();

        try {
            return (DataTransform)xforms.elementAt(stageStart[stage]);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            return null;
        }

    }

    public synchronized DataTransform getTail() {

        if (needsRecalc)
            recalc();

        try {
            return (DataTransform)xforms.elementAt(xforms.size() - 1);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            return null;
        }

    }

    public synchronized DataTransform getTail(int stage) {

        if (needsRecalc)
            recalc();

        try {
            return (DataTransform)xforms.elementAt(stageEnd[stage]);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            return null;
        }

    }

    /**
     * Passes the stage's current size as the position, which lands past its end: a stage spanning
     * 3..5 gives 3, more than 5-3, so the transform is appended.
     */
    public synchronized void addToStage(DataTransform xform, int stage) {
        insertInStage(xform, stage, stageEnd[stage] - stageStart[stage] + 1);
    }

    public synchronized void insertInStage(DataTransform xform, int stage, int pos) {

        if (xform == null || stage > stageStart.length || pos < 0) {
            throw new IllegalArgumentException();
        }

        int indx;

        if (stageStart[stage] == -1) {            // this stage is empty

            // An empty stage takes the slot after the last earlier stage that is not empty.
            indx = 0;
            // Example: stage 0 at [0,1], stage 1 empty, stage 2 at [2,3]; inserting into stage 1
            // uses slot 2, and the loop further down then moves stage 2 to [3,4].
            for (int i = 0; i < stage; i++)
                if (stageEnd[i] >= 0) indx = stageEnd[i] + 1;

            stageStart[stage] = indx;
            stageEnd[stage] = indx;

        } else if (pos > stageEnd[stage] - stageStart[stage]) {

            // out of bounds--add to the end

            indx = ++stageEnd[stage];

        } else {                        // normal case--insertion

            // The stage keeps its start, so a transform put first becomes its head.
            indx = stageStart[stage] + pos;

            // Inserting at stageStart + pos pushes the rest of the stage right, so its end grows
            // by one.
            stageEnd[stage]++;

        }

        xforms.insertElementAt(xform, indx);

        // The insert shifted every later element by one, so each later non-empty stage moves with
        // it; empty stages stay at -1.
        for (int i = stage + 1; i < stageStart.length; i++) {
            if (stageStart[i] >= 0) {
                stageStart[i]++;
                stageEnd[i]++;
            }
        }

        needsRecalc = true;

    }

    public synchronized void removeTransform(DataTransform xform) {

        if (xform == null) throw new IllegalArgumentException();

        // A transform that is not in the list leaves the pipeline untouched.
        int indx = xforms.indexOf(xform);

        if (indx == -1) return;

        // Remove it from the list anyway

        xforms.removeElement(xform);

        try {

            // Both the removed transform and the one now in its slot are cut from their inputs;
            // recalc later links the latter to its new predecessor.
            xform.setOperandByIndex(0, null);

            // The following transform has moved into the removed slot
            if (indx < xforms.size()) {
                DataTransform next = (DataTransform)xforms.elementAt(indx);
                if (next != null) next.setOperandByIndex(0, null);
            }

        } catch (Exception e) {

            e.printStackTrace();
            // A failure is reported as TRANSFORM_EXCEPTION carrying the exception. The stage bounds
            // are still adjusted.
            fireEvent(new SeriesEvent(this, SeriesEvent.TRANSFORM_EXCEPTION, e));

        }

        // Stages after indx shift down by one, the stage holding indx shrinks, and a stage of one
        // member becomes empty. Example: stages [0,1], [2,2], [3,4] minus slot 2 give [0,1],
        // [-1,-1], [2,3]. Empty stages, at -1, match neither test.
        for (int i = 0; i < stageStart.length; i++) {
            if (stageStart[i] > indx) {
                stageStart[i]--;
                stageEnd[i]--;
            } else if (stageEnd[i] >= indx) {
                if (stageEnd[i] - stageStart[i] == 0)       // only element in stage?
                    stageStart[i] = stageEnd[i] = -1;
                else
                    stageEnd[i]--;
            }
        }

        needsRecalc = true;

    }

    public synchronized void removeAllInStage(int stage) {

        if (stage > stageStart.length) {
            throw new IllegalArgumentException();
        }

        // Each removal updates this stage's start, so the loop keeps taking the current head until
        // the stage is marked empty.
        while (stageStart[stage] != -1) {
            DataTransform xform = getHead(stage);
            removeTransform(xform);
        }

    }

    public synchronized void removeAll() {

        // Clears the list and every stage at once; operands are rewired at the next recalc.
        xforms.removeAllElements();

        for (int i = 0; i < stageStart.length; i++) {
            stageStart[i] = -1;
            stageEnd[i] = -1;
        }

        needsRecalc = true;

    }

    public synchronized DataTransform getFromStage(int stage, int pos) {

        if (stage > stageStart.length) {
            throw new IllegalArgumentException();
        }

        if (stageStart[stage] == -1) return null;

        // A position past the stage is clamped to its last member: stage [3,5] with pos 7 gives
        // slot 10, which is reduced to 5. No recalc runs here.
        int indx = stageStart[stage] + pos;

        if (indx > stageEnd[stage]) indx = stageEnd[stage];

        return (DataTransform)xforms.elementAt(indx);

    }

    public synchronized Vector getPositions() {

        // As in the accessors below, a pending recalc runs first, and a missing tail raises
        // NullPointerException, which falls back to the pipeline's own vector.
        if (needsRecalc)
            recalc();

        try {
            return tail.getPositions();
        } catch (NullPointerException npe) {
            return pos;
        }

    }

    public synchronized Vector getValues() {

        if (needsRecalc)
            recalc();

        try {
            return tail.getValues();
        } catch (NullPointerException npe) {
            return val;
        }

    }

    public synchronized Vector getLabels() {

        if (needsRecalc)
            recalc();

        try {
            return tail.getLabels();
        } catch (NullPointerException npe) {
            return label;
        }

    }

    public synchronized Number getPos(int indx) {

        if (needsRecalc)
            recalc();

        try {
            // Without a tail, this and the other single-value lookups below give null.
            return tail.getPos(indx);
        } catch (NullPointerException npe) {
            return null;
        }

    }

    public synchronized Number getLastPos() {

        if (needsRecalc)
            recalc();

        try {
            return tail.getLastPos();
        } catch (NullPointerException npe) {
            return null;
        }

    }

    public synchronized Number getVal(int indx) {

        if (needsRecalc)
            recalc();

        try {
            return tail.getVal(indx);
        } catch (NullPointerException npe) {
            return null;
        }

    }

    public synchronized Number getLastVal() {

        if (needsRecalc)
            recalc();

        try {
            return tail.getLastVal();
        } catch (NullPointerException npe) {
            return null;
        }

    }

    public synchronized Object getLabel(int indx) {

        if (needsRecalc)
            recalc();

        try {
            return tail.getLabel(indx);
        } catch (NullPointerException npe) {
            return null;
        }

    }

    public synchronized int size() {

        if (needsRecalc)
            recalc();

        try {
             return tail.size();
        } catch (NullPointerException npe) {
             return 0;
        }

    }

    public synchronized Number avgValue() {

        if (needsRecalc)
            recalc();

        try {
             return tail.avgValue();
        } catch (NullPointerException npe) {
             return null;
        }

    }

    public synchronized Number maxValue() {

        if (needsRecalc)
            recalc();

        try {
             return tail.maxValue();
        } catch (NullPointerException npe) {
             return null;
        }

    }

    public synchronized Number minValue() {

        if (needsRecalc)
            recalc();

        try {
             return tail.minValue();
        } catch (NullPointerException npe) {
             return null;
        }

    }

    public synchronized double valueRange() {

        if (needsRecalc)
            recalc();

        try {
             // Without a tail, this range and positionRange give -1.
             return tail.valueRange();
        } catch (NullPointerException npe) {
             return -1;
        }

    }

    public synchronized Number minPosition() {

        if (needsRecalc)
            recalc();

        try {
             return tail.minPosition();
        } catch (NullPointerException npe) {
             return null;
        }

    }

    public synchronized Number maxPosition() {

        if (needsRecalc)
            recalc();

        try {
             return tail.maxPosition();
        } catch (NullPointerException npe) {
             return null;
        }

    }

    public synchronized double positionRange() {

        if (needsRecalc)
            recalc();

        try {
             return tail.positionRange();
        } catch (NullPointerException npe) {
             return -1;
        }

    }

    public synchronized void recalc() {

        // Cleared first, so accessors called during the rebuild do not start another one;
        // recalcing ends any call that arrives while one is already running.
        needsRecalc = false;

        if (recalcing) return;
        recalcing = true;

        try {
            head = (DataTransform)xforms.elementAt(0);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            head = null;
        }

        if (head != null) {

            try {
                // The head is cut from its operand before the links are rebuilt, and it receives
                // the input only after every later transform has been linked.
                head.setOperandByIndex(0, null);
            } catch (TooManyOperandsException tmoe) {
                // Ignored
            }

            // Example: for transforms A, B, C, B takes A and C takes B, and A takes the input
            // further down.
            for (int i = 1; i < xforms.size(); i++) {
                try {
                    DataTransform xform = (DataTransform)xforms.elementAt(i);
                    DataTransform itm = (DataTransform)xforms.elementAt(i - 1);
                    xform.setOperandByIndex(0, itm);
                } catch (TooManyOperandsException tmoe) {
                    // Ditto
                }
            }

            try {
                head.setOperandByIndex(0, input);
            } catch (TooManyOperandsException tmoe) {
                // 3rd verse, same as the first
            }

        }

        try {

            DataSeries itm = null;

            // With no transforms, the input itself serves as the tail.
            if (xforms.size() > 0)
                itm = (DataSeries)xforms.elementAt(xforms.size() - 1);
            else
                itm = input;

            // The listener moves only when the tail changes, so a repeated recalc does not add the
            // pipeline to the same tail again.
            if (itm != tail) {

                if (tail != null)
                    tail.removeSeriesListener(this);

                tail = itm;

                if (tail != null)
                    tail.addSeriesListener(this);

            }

        } catch (ArrayIndexOutOfBoundsException aioobe) {

            tail = null;

        }

        if (input != null) super.recalc();

        // Fired after every rewiring, even when nothing changed.
        fireEvent(new SeriesEvent(this, SeriesEvent.FORCE_REDRAW));

        recalcing = false;

    }

    public synchronized void seriesEvent(SeriesEvent e) {

        // Events from the tail that arrive during a rebuild are dropped; the rest are re-fired
        // with the pipeline as source, keeping their type and data.
        if (recalcing) return;

        // We know that we're subscribing here, so...

        if (e != null) {
            SeriesEvent newEvent = new SeriesEvent(this, e.type(), e.data());
            fireEvent(newEvent);
        }

    }

    public String toString() {

        // Gives class names followed by stage bounds, for example "< A B ( [0,1] [-1,-1] ) >" for
        // two transforms that are both in stage 0 of two stages.
        StringBuffer out = new StringBuffer("< ");

        for (int i = 0; i < xforms.size(); i++) {
            DataTransform xform = (DataTransform)xforms.elementAt(i);
            out.append(xform.getClass().getName() + " ");
        }

        out.append("( ");

        for (int i = 0; i < stageStart.length; i++) {
            out.append("[" + stageStart[i] + "," + stageEnd[i] + "] ");
        }

        out.append(") >");

        return out.toString();

    }
}
