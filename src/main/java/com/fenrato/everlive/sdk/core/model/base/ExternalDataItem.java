/*
 * Adds nothing to ItemBase; custom values and change tracking all come from it.
 */
package com.fenrato.everlive.sdk.core.model.base;

public class ExternalDataItem extends ItemBase{

}
