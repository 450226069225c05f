/*
 * Declares an empty subclass of the AndroidX FileProvider that adds no behavior of its own.
 */
package com.peldetro.base.provider;

import androidx.core.content.FileProvider;

public class BaseProvider extends FileProvider {

}
