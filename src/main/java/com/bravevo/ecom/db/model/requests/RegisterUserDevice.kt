/*
 * Request body for RegisterDevice that pairs a user id with an app id, both non-null strings
 * serialized as JSON.
 */
package com.bravevo.ecom.db.model.requests

class RegisterUserDevice(val userId: String, val appId: String)
