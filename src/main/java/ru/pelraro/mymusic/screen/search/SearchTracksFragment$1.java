package ru.pelraro.mymusic.screen.search;

/**
 * Has no members, so it carries no state or behavior.
 */
class SearchTracksFragment$1
{
}
