/*
 * What the login kit's models are.
 */
package com.didi.unifylogin.base.model;

public interface ILoginBaseModel {
}
