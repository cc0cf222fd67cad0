/*
 * Event bus messages: six carry one string, five from notification deep links plus a carrier id,
 * while three empty ones signal username, cart or favorites changes.
 */
package com.bravevo.ecom.utils.eventbus

class EBNotifDeepLinkCategory(val categoryId: String)

class EBNotifDeepLinkProduct(val productId: String)

class EBNotifDeepLinkPromotion(val promotionId: String)

class EBNotifyDeepLinkRating(val ratingLink: String)

class EBNotifyDeepLinkWebLink(val webLink: String)

class EBCarrierChange(val carrierId: String)

class EBChangeUsername

class EBCartMessage

class EBFavChangedMessage
