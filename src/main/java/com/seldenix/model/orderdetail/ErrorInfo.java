/*
 * Has no fields, so a decoded error object carries no data beyond being non-null.
 */
package com.seldenix.model.orderdetail;

import java.io.Serializable;

public class ErrorInfo implements Serializable {

}
