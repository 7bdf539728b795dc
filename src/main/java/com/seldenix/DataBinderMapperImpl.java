/*
 * Data binding mapper that registers one layout, no_network_common, under internal key 1 and
 * reports the base-adapters library mapper as its only dependency, so bindings from both are
 * found.
 */
package com.seldenix;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keyed by layout resource id; sized for its single entry.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(com.seldenix.R.layout.no_network_common, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
