/*
 * Empty response type for sign-in, with no fields to map.
 */
package com.poc.idiomx.net.bean

class SignInResponseBean
