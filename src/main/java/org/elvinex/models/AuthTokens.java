/*
 * Plain holder pairing a token string with an email string.
 */
package org.elvinex.models;

public class AuthTokens  {
    public String token;
    public String email;
}
