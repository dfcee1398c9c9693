/*
 * Orders measure parameters by ascending base measure parameter id, giving HashGenerator a fixed
 * parameter order.
 */
package edu.vt.ndssl.granite.utils;

import edu.vt.ndssl.granite.domain.MeasureParam;

import java.util.Comparator;

public class MeasureParamComparator implements Comparator<MeasureParam>{

    @Override
    public int compare(MeasureParam o1, MeasureParam o2) {
	return o1.getBaseMeasureParamId().intValue() - o2.getBaseMeasureParamId().intValue();  
    }

}
