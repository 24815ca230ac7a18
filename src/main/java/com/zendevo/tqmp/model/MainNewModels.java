/*
 * Empty serializable type with no fields or methods.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

public class MainNewModels implements Serializable {

}
