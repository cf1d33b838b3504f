package com.renvatro.android.smartpanicsNG.domain

/**
 * Representa un evento de alarma
 *
 * @property alarm Nombre de la alarma
 * @property code Código de la alarma
 * @property cancelCode Código de cancelación de la alarma
 */
data class AlarmEvent(
    val queueId: Long,
    val packetId: Int,
    val code: String,
    val cancelCode: String,
    val alarm: String,
)
