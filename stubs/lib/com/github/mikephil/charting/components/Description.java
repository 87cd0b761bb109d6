// Stand-in for MPAndroidChart's Description: the chart's description component (only its enabled flag is used;
// it has no text here, so nothing is drawn for it).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
