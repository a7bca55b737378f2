package com.cytavex.tools.requests.handlers;

import com.cytavex.tools.requests.RequestCategory;

/**
 * Names the request categories, each with its thread count, for which the executor service makes
 * its thread pools.
 */
public interface RequestCategoryHandler {
    RequestCategory[] getCategories();
}
