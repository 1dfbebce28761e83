/*
 * Stand-in for com.anjlab.android.iab.v3.TransactionDetails (billing is not rebuilt here): the
 * stand-in BillingProcessor completes no purchase, so it carries no details.
 */
package com.anjlab.android.iab.v3

class TransactionDetails
