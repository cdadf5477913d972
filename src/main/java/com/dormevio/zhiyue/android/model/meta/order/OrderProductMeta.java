/*
 * Empty serializable class with no fields or methods.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

public class OrderProductMeta implements Serializable {
}
