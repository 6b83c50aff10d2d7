/*
 * Declares no fields, methods or constants; the class body is empty.
 */
package com.torrino.companion.modules.registration.model;

public class RegistrationConstants {
}
