package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil loads by name (the generator writes it in an app): hands
 * on to the library's mapper, com.alnevex.until.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.alnevex.until.DataBinderMapperImpl());
    }
}
