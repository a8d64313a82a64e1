/*
 * An empty class that declares no fields or methods.
 */
package com.elrovik.weibofetch.util;

public class BeanConvert {
}
