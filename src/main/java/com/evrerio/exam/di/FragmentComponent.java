/*
 * Dagger component that fills the injected fields of the two tab fragments from ApiModule.
 */
package com.evrerio.exam.di;

import com.evrerio.exam.fragment.MineFragment;
import com.evrerio.exam.fragment.PrepareExamFragment;

import dagger.Component;

@Component(modules = ApiModule.class)
public interface FragmentComponent {

    void inject(MineFragment fragment);

    void inject(PrepareExamFragment fragment);
}
