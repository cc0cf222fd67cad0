/*
 * Recipe data with title, description and image.
 */
package com.bravevo.ecom.db.model

class Recipe(var id: String? = null, var title: String? = null, var description: String? = null, var image: String? = null)
