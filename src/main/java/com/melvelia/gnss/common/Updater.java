package com.melvelia.gnss.common;

/**
 * Base class of updatable data holder, responsible for fetching or calculating data from updating data source.
 *
 */
public class Updater<T> implements UpdateListener<T> {
    /**
     * The update data service instance.
     */
    protected UpdateService<T> updateService;

    /**
     * The data.
     */
    protected T updateData;

    /**
     * Returns the {@link #updateData}.
     *
     * @return the {@link #updateData}
     */
    public T getUpdateData() {
        return updateData;
    }

    /**
     * Returns the {@link #updateService}.
     *
     * @return the {@link #updateService}
     */
    public UpdateService<T> getUpdateService() {
        return updateService;
    }

    @Override
    public void onUpdate(T data) {
        // Each update replaces the held data as given, with no copy, null check or
        // synchronization.
        this.updateData = data;
    }

    /**
     * Sets the {@link #updateData}.
     *
     * @param updateData the {@link #updateData}
     */
    public void setUpdateData(T updateData) {
        this.updateData = updateData;
    }

    /**
     * Sets the {@link #updateService}.
     *
     * @param updateService the {@link #updateService}
     */
    public void setUpdateService(UpdateService<T> updateService) {
        // Only stores the service; this updater is not registered as its listener here, so
        // addUpdateListener must be called separately.
        this.updateService = updateService;
    }

}
