/*
 * Stand-in for the JClass chart property page base class (a commercial library, not available
 * here): a panel that builds its fields in init() and shows an edited object in setObject().
 */
package jclass.chart.customizer;

import java.awt.Color;
import java.awt.Panel;

public abstract class JCPropertyPage extends Panel
{
    /** Background of the page's text fields. */
    protected Color textBG = Color.white;

    public abstract void init();

    public abstract void setObject(Object target);
}
