package kd.bos.algo;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's data set row: columns are read case-insensitively.
 */
public class Row extends DynamicObject {

    @Override
    public Object get(Object name) {
        return super.get(((String) name).toLowerCase(Locale.ROOT));
    }
}
