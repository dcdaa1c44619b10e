/*
 * Empty base that makes every model subclass Java-serializable.
 */
package com.prilanor.instagramPrivateApi.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
