/*
 * A named attribute value of a product.
 */
package com.bravevo.ecom.db.model

class ProductAttribute(var name: String? = null, var value: String? = null)
