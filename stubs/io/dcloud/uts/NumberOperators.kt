// Stand-in for the uni-app runtime's operators on Number, which no registry serves: a script number
// is a double, so both sides are compared and computed as doubles.
package io.dcloud.uts

operator fun Number.compareTo(other: Number): Int {
  return this.toDouble().compareTo(other.toDouble())
}

operator fun Number.times(other: Number): Number {
  return this.toDouble() * other.toDouble()
}

operator fun Number.div(other: Number): Number {
  return this.toDouble() / other.toDouble()
}
