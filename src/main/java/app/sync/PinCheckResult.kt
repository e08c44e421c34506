/*
 * SuccessState and NoPinState are singletons; the other two carry data that Java reads as plain
 * fields.
 */
package app.sync

/** Result of ParentalControl.checkPin; ParentalControlPanel tells the four apart. */
sealed class PinCheckResult

object SuccessState : PinCheckResult()

class WrongPinState(@JvmField val attemptsLeft: Int) : PinCheckResult()

class LockedOutState(@JvmField val remainingMs: Long) : PinCheckResult()

object NoPinState : PinCheckResult()
