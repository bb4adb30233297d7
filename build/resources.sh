#!/usr/bin/env bash
# Packages the app's resources with aapt into the apk that Robolectric loads, pinning every resource
# that res/ defines to the id the committed R.java gives it; makes the pull-to-refresh library's R;
# builds the native stand-in of libGPComAir5Lib. The library's sources get build/pulltorefresh-refresh.patch.
set -euo pipefail
gen=$1
fw=/usr/share/android-framework-res/framework-res.apk
ptr=$gen/ptr/res
res=$gen/res
rm -rf "$res" "$gen/ptr-r" && mkdir -p "$res" "$gen/ptr-r" "$gen/native"
patch -s -p1 -d "$gen/ptr" < build/pulltorefresh-refresh.patch
cp -r src/main/res/. "$res/"
mkdir -p "$res/values"

# type name id, as R.java gives them
awk '/public static final class/{t=$5} /public static final int [a-zA-Z_0-9]+ = 0x7f/{gsub(/;/,"");print t, $5, $7}' \
	src/main/java/com/elvomex/cookbook/R.java > "$gen/r.txt"

# type name of each resource that the two res folders define
defined() {
	for d in src/main/res "$ptr"; do
		for f in "$d"/*/*; do
			[ -f "$f" ] || continue
			dir=$(basename "$(dirname "$f")"); name=$(basename "$f"); name=${name%%.*}
			case $dir in
			values*) ;;
			*) echo "${dir%%-*} $name" ;;
			esac
		done
		cat "$d"/values/*.xml 2>/dev/null | tr '\n' ' ' | sed 's/<declare-styleable[^>]*>//g' \
			| grep -oE '<(string|color|dimen|style|attr|bool|integer|array|string-array|item type="[a-z]+")[^>]* name="[^"]+"' \
			| sed -E 's/<item type="([a-z]+)"/<\1/; s/<string-array/<array/; s/<([a-z]+)[^>]* name="([^"]+)"/\1 \2/'
	done
	awk '$1=="id"{print "id", $2}' "$gen/r.txt"
}
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	grep -ohE 'type="id" name="[^"]+"' "$ptr"/values/*.xml | sed -E 's/.*name="([^"]+)"/\1/' > "$gen/ptr-ids.txt"
	awk 'NR==FNR{p[$1]=1;next} $1=="id" && !p[$2]{print "\t<item type=\"id\" name=\"" $2 "\"/>"}' "$gen/ptr-ids.txt" "$gen/r.txt"
	defined | sort -u | awk 'NR==FNR{id[$1" "$2]=$3;next} ($1" "$2) in id{print "\t<public type=\"" $1 "\" name=\"" $2 "\" id=\"" id[$1" "$2] "\"/>"}' "$gen/r.txt" -
	echo '</resources>'
} > "$res/values/public.xml"

aapt package -f -M src/main/AndroidManifest.xml -S "$res" -S "$ptr" --auto-add-overlay -I "$fw" -F "$gen/app.apk"
aapt package -f -m -J "$gen/ptr-r" --custom-package com.handmark.pulltorefresh.library --non-constant-id \
	-M src/main/AndroidManifest.xml -S "$res" -S "$ptr" --auto-add-overlay -I "$fw"

if [ -d stubs/native ]; then
	jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
	gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$gen/native/libGPComAir5Lib.so" stubs/native/*.c
fi
