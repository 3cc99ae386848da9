/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behaviour.
 */
package com.quasavo.merumobile.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
