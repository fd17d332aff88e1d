/*
 * Suspending extension delegating getPicsAddress with the bsm maps to the model's repository.
 */
package com.lorriren.staging.vm

suspend fun ShapeCollectMapViewModel.getPicsAddress(bsmList: List<MutableMap<String, String>>) = rwzxGdzlRepo.getPicsAddress(bsmList)
