package androidx.databinding;

/**
 * DataBindingUtil creates this class by name; it merges the app's own mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.cyvivex.core.DataBinderMapperImpl());
    // the app module's mapper brings in every layer's mapper (collectDependencies)
    addMapper(new com.cyvivex.golo.golocal.DataBinderMapperImpl());
  }
}
