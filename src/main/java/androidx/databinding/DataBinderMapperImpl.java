package androidx.databinding;

/**
 * DataBindingUtil creates this class by name; it merges the app's own mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.cyvivex.core.DataBinderMapperImpl());
  }
}
