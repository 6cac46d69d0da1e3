/*
 * Dagger component that fills the injected fields of the three listed screens from ApiModule's
 * providers.
 */
package com.evrerio.exam.di;

import com.evrerio.exam.LoginActivity;
import com.evrerio.exam.SplashActivity;
import com.evrerio.exam.activity.AssistantActivity;

import dagger.Component;

@Component(modules = ApiModule.class)
public interface ActivityComponent {

    void inject(LoginActivity activity);

    void inject(SplashActivity activity);

    void inject(AssistantActivity activity);
}
