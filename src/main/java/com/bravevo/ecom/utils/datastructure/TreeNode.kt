/*
 * Generic holder of one nullable data value, with no links to other nodes.
 */
package com.bravevo.ecom.utils.datastructure

class TreeNode<T>(var data: T?)
