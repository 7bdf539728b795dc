/*
 * Stand-in for android.databinding.DataBinderMapper (the data-binding runtime, not served by any
 * registry here). Only what the app's DataBinderMapperImpl uses: the list of the mappers a module
 * depends on, which is empty unless a subclass names some.
 */
package android.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
