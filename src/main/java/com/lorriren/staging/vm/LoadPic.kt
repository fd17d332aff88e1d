/*
 * Suspending extension passing the bsm maps and the model's pics to the repository's loadPic.
 */
package com.lorriren.staging.vm

suspend fun ShapeCollectMapViewModel.loadPic(bsmList: List<Map<String, String>>) = rwzxGdzlRepo.loadPic(bsmList, pics)
