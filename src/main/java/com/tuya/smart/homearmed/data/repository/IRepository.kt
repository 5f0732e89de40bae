/*
 * A marker interface with no members for repository types.
 */
package com.tuya.smart.homearmed.data.repository

interface IRepository
