/*
 * Subclass of the support library FileProvider that adds no behavior of its own.
 */
package com.mivorio.dev674155.app823508;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper
      extends FileProvider {
}
