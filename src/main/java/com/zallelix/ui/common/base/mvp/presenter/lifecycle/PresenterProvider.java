/*
 * Wraps one screen's presenter map, and is built by PresentersProvider.of with whatever factory
 * the caller passes. The map outlives each provider, so presenters made through an earlier
 * provider are returned by later ones, and the later factories are not asked again.
 */
package com.zallelix.ui.common.base.mvp.presenter.lifecycle;

import com.zallelix.ui.common.base.mvp.presenter.BasePresenter;
import com.zallelix.ui.common.base.mvp.view.BaseView;

import java.util.Map;

/**
 * Hands out the presenters of one screen: each class is made by the factory the first time it is
 * asked for, and the same instance is returned after that. Get one with
 * {@link PresentersProvider#of}.
 */
public class PresenterProvider {

    /**
     * Makes a presenter of the asked class.
     */
    public interface Factory {
        <T extends BasePresenter<? extends BaseView>> T create(Class<T> modelClass);
    }

    /**
     * Shared with PresentersProvider, and keyed by the requested class.
     */
    private final Map<Class<?>, BasePresenter<?>> presenters;
    private final Factory factory;

    PresenterProvider(Map<Class<?>, BasePresenter<?>> presenters, Factory factory) {
        this.presenters = presenters;
        this.factory = factory;
    }

    /**
     * The screen's presenter of {@code modelClass}, made by the factory if the screen has none yet.
     */
    @SuppressWarnings("unchecked")
    public <T extends BasePresenter<? extends BaseView>> T get(Class<T> modelClass) {
        BasePresenter<?> presenter = presenters.get(modelClass);
        if (presenter == null) {
            presenter = factory.create(modelClass);
            presenters.put(modelClass, presenter);
        }
        // The cast is unchecked, so the factory must return an instance of modelClass, or the
        // caller's use of the result fails.
        return (T) presenter;
    }
}
