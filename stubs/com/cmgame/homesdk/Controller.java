// Stand-in for the China Mobile HomeSDK (com.cmgame.homesdk), which no registry serves.
// Controller: a connected game controller; only used as a type.
package com.cmgame.homesdk;

public class Controller {
}
