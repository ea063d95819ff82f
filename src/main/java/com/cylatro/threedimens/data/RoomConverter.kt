package com.cylatro.threedimens.data

/**
 * Holds Room's type converters; Image and Post have only columns that Room stores as they are.
 */
class RoomConverter
