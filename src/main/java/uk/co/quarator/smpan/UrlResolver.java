/*
 * Package-private contract that turns a URL into a JsonSource; PlayerFactory.create supplies an
 * implementation.
 */
package uk.co.quarator.smpan;

import app.config.JsonSource;

import java.net.URL;

interface UrlResolver {
    JsonSource resolve(URL url);
}
