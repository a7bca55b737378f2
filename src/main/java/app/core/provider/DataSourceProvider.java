package app.core.provider;

import app.metrics.DataSource;

/**
 * interface to provide a {@link DataSource} to the UI
 */
public interface DataSourceProvider {

    /**
     * provides dataSource
     *
     * @return DataSource
     */
    DataSource getDataSource();
}
