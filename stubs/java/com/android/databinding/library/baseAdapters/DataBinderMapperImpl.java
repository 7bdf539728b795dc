/*
 * Stand-in for com.android.databinding.library.baseAdapters.DataBinderMapperImpl (the data-binding
 * base adapters' mapper, not served by any registry here): a mapper that binds no layouts and
 * depends on no other mapper.
 */
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
