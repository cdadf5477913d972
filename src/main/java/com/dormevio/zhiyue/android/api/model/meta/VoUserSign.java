/*
 * An empty Serializable type that declares no fields or methods.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoUserSign implements Serializable {
}
