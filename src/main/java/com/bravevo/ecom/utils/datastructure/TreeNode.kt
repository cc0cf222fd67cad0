package com.bravevo.ecom.utils.datastructure

class TreeNode<T>(var data: T?, val children: MutableList<TreeNode<T>> = mutableListOf())
