package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil instantiates by this exact name. The Android build
 * generates it in the app module and no artifact ships it, so the app has it among its sources.
 * The collect module's mapper is added beside the app's: the app mapper's dependency list does not
 * name it, and its screens bind their layouts through DataBindingUtil too.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.garralin.cloudquery_leader.DataBinderMapperImpl());
        addMapper(new com.lorriren.collect.DataBinderMapperImpl());
    }
}
