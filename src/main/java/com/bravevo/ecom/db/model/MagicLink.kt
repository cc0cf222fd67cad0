/*
 * Link data: image, type and destination, all nullable.
 */
package com.bravevo.ecom.db.model

class MagicLink(var image: String? = null, var type: String? = null, var linkDestination: String? = null)
