package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message body base (the chat service can't be had).
 */
public abstract class MessageBody {
}
