/*
 * Carries a user id, which may be null, fixed at construction.
 */
package com.dornetra.segmentifyandroidsdk.model

class UserChangeModel(val userId: String?)
