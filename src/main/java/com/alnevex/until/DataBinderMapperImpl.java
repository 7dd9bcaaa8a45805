/*
 * Maps this module's two layouts to their data-binding classes. getDataBinder turns a layout id
 * into a private code through a SparseIntArray, checks the root view's tag and builds the matching
 * binding; layouts not in the table return null. getLayoutId turns a tag back into a layout id,
 * convertBrIdToString turns a binding id into its name, and collectDependencies adds the
 * base-adapters mapper.
 */
package com.alnevex.until;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnevex.until.databinding.ActivityBaseBindingImpl;
import com.alnevex.until.databinding.ViewLoadingProgressBindingImpl;
import com.alnevex.until.databinding.ViewLoadingProgressBindingV21Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The codes start at 1 because SparseIntArray.get returns 0 for a missing key, and the check
   * localizedLayoutId > 0 reads 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYBASE = 1;

  private static final int LAYOUT_VIEWLOADINGPROGRESS = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_base, LAYOUT_ACTIVITYBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_loading_progress, LAYOUT_VIEWLOADINGPROGRESS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout file and resource folder the view came from, and it chooses the
      // binding class below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBASE: {
          if ("layout/activity_base_0".equals(tag)) {
            return new ActivityBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOADINGPROGRESS: {
          if ("layout/view_loading_progress_0".equals(tag)) {
            return new ViewLoadingProgressBindingImpl(component, view);
          }
          // The layout-v21 copy of view_loading_progress has its own binding class, chosen by its
          // tag.
          if ("layout-v21/view_loading_progress_0".equals(tag)) {
            return new ViewLoadingProgressBindingV21Impl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_loading_progress is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This version returns null in every case; for a known layout it only checks that the first
    // view has a tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the table gives 0. Both view_loading_progress tags give the same layout
    // id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_base_0", com.alnevex.until.R.layout.activity_base);
      sKeys.put("layout/view_loading_progress_0", com.alnevex.until.R.layout.view_loading_progress);
      sKeys.put("layout-v21/view_loading_progress_0", com.alnevex.until.R.layout.view_loading_progress);
    }
  }
}
